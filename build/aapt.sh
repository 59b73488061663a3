#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes go into target/classes,
# its res/ and package name go to aapt, which makes the R classes and target/resources.ap_.
# $1: the framework-res.apk that aapt links against.
set -e
cd "$(dirname "$0")/.."
out=target
mkdir -p $out/classes $out/generated-sources/r
res=() packages=()
for aar in $out/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out/classes -x 'META-INF/*'
    if [ -d "$dir/res" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I "$1" --extra-packages "$extra" \
    -J $out/generated-sources/r -F $out/resources.ap_
