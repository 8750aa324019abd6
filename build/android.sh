#!/usr/bin/env bash
# The Android steps that Maven has no plugin for here: unpacks every aar that Maven copied to
# target/aars (in the repository's layout, so that no two share a folder), puts their classes on
# the compile path (target/classes) and makes R, with the libraries' own R classes, and the
# resource package (.ap_) that Robolectric loads, with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
for file in $(find "$out/aars" -name '*.aar'); do
    [ -d "${file%.aar}" ] || unzip -qo "$file" -d "${file%.aar}"
done
res=()
pkgs=()
for aar in $(find "$out/aars" -name AndroidManifest.xml -printf '%h\n' | sort); do
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
        res+=(-S "$aar/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
rm -rf "$out/classes/META-INF"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/nasob12.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
