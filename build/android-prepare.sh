#!/usr/bin/env bash
# Android part of the Maven build (no Android Gradle plugin here): unpacks the AARs onto the class paths,
# builds the resource apk and the R classes with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
target="$1"; framework="$2"
base="$(cd "$target/.." && pwd)"
work="$target/aar/unpacked"; gen="$target/generated-sources/r"
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"

if [ ! -f "$work/.done" ]; then
    for aar in "$target"/aar/all/*.aar; do
        name="$(basename "$aar" .aar)"; dir="$work/$name"
        rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
        dest="$target/classes"; [ -f "$target/aar/main/$name.aar" ] || dest="$target/test-classes"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            # JetBrains "-android" shells hold no class, only a kotlin_module that would hide androidx's.
            [ "$(unzip -Z1 "$jar" | grep -c '\.class$' || true)" -gt 0 ] || continue
            unzip -q -o "$jar" -d "$dest"
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 + framework API level: no lStar, ids as items.
            { grep -rl 'lStar' "$dir/res" || true; } | xargs -r sed -i -E '/<attr name="(android:)?lStar"[^>]*\/>/d; /<item name="(android:)?lStar"[^>]*>[^<]*<\/item>/d; s/ android:lStar="[^"]*"//g; s/ app:lStar="[^"]*"//g'
            find "$dir/res" -name '*.xml' -path '*values*' | xargs -r sed -i -E 's/<id name="([^"]*)"\s*\/>/<item name="\1" type="id"\/>/g'
        fi
    done
    touch "$work/.done"
fi

res_args=(-S "$base/src/main/res"); pkgs=()
for dir in "$work"/*/; do
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra="$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" -A "$base/src/main/assets" --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"
# ch.inti.app.R is kept in src/main/java with its pinned ids (res/values/public.xml): compile that one only.
rm -f "$gen/ch/inti/app/R.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=ch.inti.app
PROPS
