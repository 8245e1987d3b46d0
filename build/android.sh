#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AAR dependencies that copy-dependencies put in
# target/aars/<scope>/ (their classes into target/classes or target/test-classes), then runs
# Debian's aapt once to make R for the app and every library package, and the resources file
# that Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
res=()
pkgs=()
for scope in compile test; do
    for f in $T/aars/$scope/*.aar; do
        [ -f "$f" ] || continue
        d=$T/aar/$(basename "$f" .aar)
        if [ ! -d "$d" ]; then
            unzip -qo "$f" -d "$d.tmp"
            out=$T/classes
            [ $scope = test ] && out=$T/test-classes
            for j in "$d.tmp"/classes.jar "$d.tmp"/libs/*.jar; do
                [ -f "$j" ] || continue
                unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]
            done
            mv "$d.tmp" "$d"
        fi
        [ $scope = compile ] || continue
        [ -d "$d/res" ] && res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_
