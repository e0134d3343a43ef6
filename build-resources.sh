#!/bin/bash
# Called by Maven (generate-sources): unpacks the AARs, puts their classes on the class path, then
# Debian's aapt makes R.java and the resource apk from src/main/res and the AARs' res/.
# Arguments: aar dir, classes dir, test classes dir, generated sources dir, resource apk, android jar.
set -e
base=$(cd "$(dirname "$0")" && pwd)
aar=$1 classes=$2 testclasses=$3 gen=$4 apk=$5 android=$6
cd "$aar"
for f in main/*.aar test/*.aar; do d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; done
for d in main/*/; do [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$classes" -x 'META-INF/*'; done
for d in test/*/; do [ -f "$d/classes.jar" ] && unzip -qq -o "$d/classes.jar" -d "$testclasses" -x 'META-INF/*'; done
res=() pkgs=()
for d in main/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$android" -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$apk"
