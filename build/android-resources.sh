#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths, makes R and the resources package with aapt,
# and writes the properties file through which Robolectric finds them.
set -euo pipefail
target="$1"
top="$(cd "$(dirname "$0")/.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of AARs, $2: where their classes go
    for aar in "$target/aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        [ "$1" = test ] && [ -e "$target/aars/main/$(basename "$aar")" ] && continue
        dir="$target/aars/unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
        fi
        mkdir -p "$2"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit 11: the jar holds nothing but META-INF
            [ -e "$jar" ] && { unzip -qo "$jar" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
        done
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        [ -n "$pkg" ] && packages+=("$pkg")
    done
    return 0
}

res_args=()
packages=()
unpack main "$target/classes"
unpack test "$target/test-classes"

assets=()
[ -d "$top/src/main/assets" ] && assets=(-A "$top/src/main/assets")
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    -S "$top/src/main/res" "${res_args[@]}" ${assets[@]+"${assets[@]}"}

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixtador.femsaci
PROPS
