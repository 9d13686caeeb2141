#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after dependency:copy-dependencies put every AAR in target/aar.
#  1. unpacks each AAR; its classes.jar (and libs/*.jar) go into target/classes (so javac and surefire see them)
#  2. aapt2 (Debian package aapt) compiles every AAR's res and src/main/res and links them against
#     framework-res (API 29) into target/resources.ap_ (binary manifest + resources.arsc + res/ + assets/);
#     src/main/res/values/public.xml pins the ids of the committed R.java; a check compares them afterwards
#  3. compiles the R classes of the AAR packages (androidx.appcompat.R, ...) into target/classes;
#     the app's own R (committed in src/main/java) is not generated over.
set -euo pipefail
shopt -s nullglob
export LC_ALL=C
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
if ! command -v aapt2 >/dev/null || [ ! -f "$FW" ]; then
  echo "android-res.sh: needs Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1
fi

rm -rf "$T/aar-x" "$T/flat" "$T/r-gen"
mkdir -p "$T/aar-x" "$T/flat" "$T/r-gen" "$T/classes"
overlays=() pkgs=()
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar); d="$T/aar-x/$n"
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/flat/$n.zip"
    overlays+=(-R "$T/flat/$n.zip")
  fi
  # every AAR with resource symbols needs its own R class
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
assets=(); if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi

# the app's resources come last: with -R the last definition wins
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest "$MANIFEST" --auto-add-overlay \
  "${overlays[@]}" -R "$T/flat/app.zip" "${assets[@]}" \
  --java "$T/r-gen" --extra-packages "$extra" --emit-ids "$T/ids.txt"

# every id in a committed R.java must equal what aapt2 assigned (catches a wrong or missing public.xml entry);
# a committed name that no linked resource has (e.g. from a newer AAR than the one used) only warns
rids() { awk 'match($0, /class [A-Za-z_0-9]+/) { c = substr($0, RSTART + 6, RLENGTH - 6) }
  c != "styleable" && match($0, /[A-Za-z_0-9]+ *= *(0x[0-9a-fA-F]+|[0-9]+);/) { split(substr($0, RSTART, RLENGTH - 1), a, "=");
    gsub(/ /, "", a[1]); gsub(/ /, "", a[2]); v = a[2] ~ /^0x/ ? tolower(a[2]) : sprintf("0x%08x", a[2]);
    print c "." a[1] "=" v }' "$1" | sort -t= -k1,1; }
APP_R="$T/r-gen/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1 | tr . /)/R.java"
rids "$APP_R" > "$T/ids-linked.txt"
for f in $(find src/main/java -name R.java); do
  rids "$f" > "$T/ids-committed.txt"
  gone=$(join -t= -v1 "$T/ids-committed.txt" "$T/ids-linked.txt" | wc -l)
  if [ "$gone" -gt 0 ]; then echo "android-res.sh: warning: $gone ids in $f name no linked resource" >&2; fi
  bad=$(join -t= "$T/ids-committed.txt" "$T/ids-linked.txt" | awk -F= '$2 != $3')
  if [ -n "$bad" ]; then
    echo "android-res.sh: ids in $f differ from the linked resources (name=committed=linked; see res/values/public.xml):" >&2
    echo "$bad" | head -20 >&2; exit 1
  fi
done

# an R.java committed under src/main/java (vlive.sdk.game, vn.brineza...) is never generated over
find "$T/r-gen" -name R.java | while read -r f; do
  if [ -f "src/main/java/${f#"$T/r-gen/"}" ]; then rm "$f"; else echo "$f"; fi
done > "$T/r-gen.txt"
javac -J-XX:TieredStopAtLevel=1 -nowarn -encoding UTF-8 -d "$T/classes" @"$T/r-gen.txt"
rm -rf "$T/aar"   # next build copies the AARs afresh, so a changed version leaves no stale AAR behind
