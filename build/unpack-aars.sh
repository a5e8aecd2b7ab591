#!/usr/bin/env bash
# unpack-aars.sh <module target dir> [--res]
# Unzips every AAR in <target>/aars to <target>/aar/<name>/ and merges its classes.jar and libs/*.jar into
# <target>/classes. With --res it also prepares the AARs' resources for Debian's aapt (aapt1), on these copies only:
#   1. <id name="x"/> in values → <item type="id" name="x"/>
#   2. format= dropped on re-declared android: attrs (<attr name="android:alpha" format="float"/>)
#   3. <target>/aar-ids/values/ids.xml declares every id named in the AARs' R.txt (forward @id/ references)
# and writes <target>/aar-res-dirs.txt (res dirs, one a line), <target>/aar-packages.txt (manifest packages of
# the AARs that have resources, one a line) and <target>/aar-symbols/<package>.txt ("type name" lines from R.txt:
# the R fields that package's code uses; aapt.sh trims the library R classes to them).
set -euo pipefail
target=$1
mode=${2:-}
out=$target/aar
classes=$target/classes

unz() { # unz <zip> <dir>
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$out" "$target/aar-ids" "$target/aar-symbols"
mkdir -p "$out" "$classes"
for f in "$target"/aars/*.aar; do
  name=$(basename "$f" .aar)
  d=$out/$name
  mkdir -p "$d"
  unz "$f" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unz "$j" "$classes"; fi
  done
done
rm -rf "$classes/META-INF/MANIFEST.MF"

[ "$mode" = "--res" ] || exit 0

: > "$target/aar-res-dirs.txt"
: > "$target/aar-packages.txt"
ids=$target/aar-ids/values
mkdir -p "$ids"
# material and appcompat first: the first -S given to aapt wins a clash
for d in $(ls -d "$out"/material-* "$out"/appcompat-* 2>/dev/null; ls -d "$out"/* | grep -v -e '/material-' -e '/appcompat-'); do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -pi -e '
      s{<id\s+name="([^"]*)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id\s+name="([^"]*)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{(<attr\s+name="android:[^"]*")\s+format="[^"]*"}{$1}g;
      s{<attr\s+format="[^"]*"\s+(name="android:[^"]*")}{<attr $1}g;'
    echo "$d/res" >> "$target/aar-res-dirs.txt"
  fi
  if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    echo "$pkg" >> "$target/aar-packages.txt"
    mkdir -p "$target/aar-symbols"
    if [ -f "$d/R.txt" ]; then awk '{ print $2, $3 }' "$d/R.txt" >> "$target/aar-symbols/$pkg.txt"; fi
  fi
done
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  cat "$out"/*/R.txt 2>/dev/null | awk '$2 == "id" { print $3 }' | sort -u |
    sed 's/.*/  <item type="id" name="&"\/>/'
  echo '</resources>'
} > "$ids/ids.xml"
sort -u -o "$target/aar-packages.txt" "$target/aar-packages.txt"
