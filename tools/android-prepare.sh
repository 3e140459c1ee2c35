#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (cwd = project basedir).
#   $1 = target dir, $2 = extra packages for the app's R (colon separated)
# Inputs (put there by maven-dependency-plugin:copy in initialize):
#   target/aar/main/*.aar  app AARs   -> classes into target/classes, res/ into aapt
#   target/aar/test/*.aar  test AARs  -> classes into target/test-classes
#   target/aapt/android-framework.jar  android-all 14 (aapt -I; holds resources.arsc)
# Outputs:
#   target/generated-sources/aapt/**/R.java  (app package, extra packages, every AAR package)
#   target/aapt/resources.ap_                 (binary resources for Robolectric)
set -euo pipefail
T=$1
EXTRA=$2
AAPT=${AAPT:-aapt}
rm -rf "$T/compiled-sources"   # refilled from src/main/java less the pom's excludes
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt" >&2; exit 1; }

# Debian's aapt is v1 (Android 10); AARs built by recent AGP carry aapt2-only syntax. Rewrite the
# exploded copy:  <id name=".."/> -> <item type="id" ../>,  <attr format=".." name="android:x"/> -> no format,
# <macro name="m">?attr/v</macro> (material >= 1.9) -> inline every @macro/m, drop the <macro> lines,
# <dimen name="d">30%</dimen> -> <item type="dimen">, "@id/x" outside values/ -> "@+id/x".
fix_res() { # $1 = exploded aar dir
  local r=$1/res v=$1/res/values/values.xml
  [ -d "$r" ] || return 0
  find "$r" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' {} +
  # aapt v1 rejects forward references to ids that a later element declares: make them @+id
  find "$r" -name '*.xml' ! -path '*/values*' -exec grep -lZ '"@id/' {} + | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
  if [ -f "$v" ] && grep -q '<macro ' "$v"; then
    awk -F'"' '/<macro name=/ { match($0, />[^<]*</); printf "s#@macro/%s([^a-z0-9_]|$)#%s\\1#g\n", $2, substr($0, RSTART + 1, RLENGTH - 2) }' "$v" > "$1/macros.sed"
    sed -i '/<macro name=/d' "$v"
    grep -rlZ '@macro/' "$r" | xargs -0 -r sed -i -E -f "$1/macros.sed"
  fi
}

explode() { # $1 = dir of *.aar, $2 = where their classes go
  local aar x all=0 fresh
  [ -f "$2/.aar-classes" ] || all=1          # classes dir was cleaned: copy every AAR's classes again
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    x=${aar%.aar} fresh=0
    if [ ! -f "$x/.done" ] || [ "$aar" -nt "$x/.done" ]; then
      rm -rf "$x" && mkdir -p "$x" && unzip -q -o "$aar" -d "$x" && fix_res "$x" && touch "$x/.done"
      fresh=1
    fi
    if [ $all = 1 ] || [ $fresh = 1 ]; then
      mkdir -p "$2"
      for j in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$2"
      done
    fi
  done
  mkdir -p "$2" && touch "$2/.aar-classes"
}
explode "$T/aar/main" "$T/classes"
explode "$T/aar/test" "$T/test-classes"

# resource dirs (app first = highest priority) and the R packages of the AARs that have resources
RES=(-S src/main/res)
PKGS=$EXTRA
for x in "$T"/aar/main/*/; do
  x=${x%/}
  [ -d "$x/res" ] && RES+=(-S "$x/res")
  if [ -s "$x/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    PKGS="$PKGS:$p"
  fi
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)

OUT="$T/aapt/resources.ap_"
STAMP="$T/aapt/.inputs"
# skip aapt when nothing changed since the last run
if [ -f "$OUT" ] && [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$PKGS" ] &&
   [ -z "$(find src/main/res src/main/AndroidManifest.xml "$T/aar/main" "${ASSETS[@]:1}" -newer "$STAMP" -print -quit)" ]; then
  echo "aapt: up to date"
  exit 0
fi
GEN="$T/generated-sources/aapt"
rm -rf "$GEN" && mkdir -p "$GEN" "$T/aapt"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I "$T/aapt/android-framework.jar" \
  -J "$GEN" --extra-packages "${PKGS#:}" \
  -F "$OUT"
{ set +x; } 2>/dev/null
echo "$PKGS" > "$STAMP"
