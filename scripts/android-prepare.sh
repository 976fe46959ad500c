#!/usr/bin/env bash
# Explodes the AAR dependencies (classes onto the class path, res for aapt) and runs aapt,
# which writes R for the app and for every library package that has resources.
# Called by Maven in generate-sources with the build directory and the file listing the AARs.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
aarlist=$2
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r"
resdirs=(-S "$base/src/main/res")
packages=(com.aliyun.vodplayer com.vellanix.mvvm)
for aar in $(tr ':' '\n' < "$aarlist" | grep '\.aar$' | sort -u); do
    name=$(basename "$aar" .aar)
    dir="$target/aars/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$target/classes"
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" \
    "${resdirs[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
