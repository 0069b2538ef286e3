#!/usr/bin/env bash
# Makes R.java for the app and for each unpacked AAR's package, and the resource apk that
# Robolectric loads, with Debian's aapt; unpacks each AAR first and puts its classes.jar
# into the class output folder. Called by the build: aapt.sh <build dir> <classes dir>
set -euo pipefail
out=$1
classes=$2
cd "$(dirname "$0")/.."
mkdir -p "$classes"
args=()
pkgs=()
for f in "$out"/aar/*.aar; do
  d="$out/aar-unpacked/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    [ -f "$d/classes.jar" ] && (cd "$classes" && jar xf "$d/classes.jar")
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$out/generated-sources/r"
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$out/resources.ap_"
