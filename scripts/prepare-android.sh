#!/usr/bin/env bash
# The Android steps that Maven lacks, run in generate-sources: unpacks the AARs that
# maven-dependency-plugin copied (their classes onto the class paths, their res/ to aapt),
# renames SmartRefreshLayout's support-library names to AndroidX (as Jetifier would), runs
# Debian's aapt for R and the binary resource table, and writes Robolectric's test config.
set -euo pipefail
framework=$1
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
x=$t/aar-x
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets"

unpack() { # unpack AAR CLASSES_DIR
    local name dir jar
    name=$(basename "$1" .aar); dir=$x/$name
    mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        case $name in refresh-*)
            java -cp "$t/jarjar/*" org.pantsbuild.jarjar.Main process "$base/scripts/jetifier.rules" "$jar" "$jar.x"
            mv "$jar.x" "$jar";;
        esac
        unzip -q -o "$jar" -d "$2"
    done
    rm -rf "$2/module-info.class" "$2/META-INF/versions"
    # aapt v1 doesn't know two aapt2 forms: <id name="x"/> in values, and "@id/x" before x is declared
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
    find "$dir/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
}

if [ ! "$x/.done" -nt "$base/pom.xml" ]; then
    rm -rf "$x"; mkdir -p "$x/test"
    for aar in "$t"/aar/main/*.aar; do unpack "$aar" "$t/classes"; done
    for aar in "$t"/aar/test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$t/test-classes"; done
    touch "$x/.done"
fi

res=(); pkgs=()
for dir in "$x"/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
assets=$base/src/main/assets; [ -d "$assets" ] || assets=$t/assets
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" -A "$assets" -I "$framework" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.jalnetro.solarterms
PROPS
