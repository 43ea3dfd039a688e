#!/usr/bin/env bash
# Run by Maven before compiling: puts the classes of the AAR dependencies on the class paths and
# packages the manifest, resources and assets with Debian's aapt into the .ap_ that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
target=target
mkdir -p $target/classes $target/test-classes $target/generated-sources/r
res=(-S src/main/res)
for aar in $target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    rm -rf "$target/aar/$name" && mkdir -p "$target/aar/$name"
    unzip -q -o "$aar" -d "$target/aar/$name"
    classes=$target/classes
    case "$name" in androidx.test.*) classes=$target/test-classes ;; esac
    [ -f "$target/aar/$name/classes.jar" ] && unzip -q -o "$target/aar/$name/classes.jar" -d "$classes" -x 'META-INF/*'
    case "$name" in
        com.android.support.appcompat-v7-*|com.android.support.support-compat-*|com.android.support.coordinatorlayout-*)
            res+=(-S "$target/aar/$name/res") ;;
    esac
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -J $target/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $target/resources.ap_
