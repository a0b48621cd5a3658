package dev.mirozo.pullrefresh;

/**
 * Resource ids para a biblioteca pull-refresh.
 */
public final class R {
    private R() {}

}
