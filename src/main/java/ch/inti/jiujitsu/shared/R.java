package ch.inti.jiujitsu.shared;

/**
 * Resource ids do modulo partilhado.
 */
public final class R {
    private R() {}

}
