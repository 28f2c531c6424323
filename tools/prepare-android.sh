#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks the support library's
# AARs onto the class paths, makes R and the resource package with aapt, and tells Robolectric
# where they are. Needs Debian's aapt and android-framework-res (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=target
mkdir -p $t/classes $t/test-classes $t/aar $t/generated-sources/r

res=() pkgs=()
for a in $t/aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar/$n
    out=$t/classes
    case $n in androidx.test.*) out=$t/test-classes ;; esac
    if [ ! -d "$d" ]; then
        unzip -qo "$a" -d "$d"
        [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d "$out"
    fi
    [ "$out" = $t/classes ] || continue
    [ -z "$(ls -A "$d/res" 2>/dev/null)" ] || res+=(-S "$d/res")
    [ ! -s "$d/R.txt" ] || pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
done

ap=$t/resources.ap_
if [ ! -f $ap ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $ap)" ]; then
    extra=$(IFS=:; echo "${pkgs[*]}")
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
        -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
        -J $t/generated-sources/r --extra-packages "$extra" -F $ap
fi

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$ap
android_custom_package=future.cashbackvipali
PROPS
