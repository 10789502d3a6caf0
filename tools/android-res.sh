#!/usr/bin/env bash
# Android resource step of the Maven build, run by maven-antrun-plugin in generate-sources.
#  1. unpack every AAR that maven-dependency-plugin copied to $TARGET/aar-files(-test)
#     into $TARGET/aar(-test)/<groupId.artifactId-version>/ and make its res/ digestible for aapt v1
#  2. aapt v1: compile src/main/res + every AAR's res/ (+ src/main/assets) into ONE resource APK,
#     $TARGET/app.ap_, and write the app's R.java + R.txt
#  3. write an R.java for every library package (fields = the library's R.txt symbols, values = the app's)
#  The question bank: every $SQL/*.sql is run by sqlite3 into $TARGET/assets/<name>.db, beside a copy of
#  $ASSETS, and that folder is what aapt packs (Robolectric reads assets from the .ap_ only)
# Env (set by the pom): MANIFEST APP_RES TARGET FRAMEWORK_RES [ASSETS] [SQL]
set -euo pipefail
: "${MANIFEST:?}" "${APP_RES:?}" "${TARGET:?}" "${FRAMEWORK_RES:?}"
for tool in aapt unzip sqlite3; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip sqlite3" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
gen="$TARGET/generated-sources/aapt"
stamp="$TARGET/aapt.stamp"

# aapt2 accepts these, aapt v1 does not: <id name=.../> and a format= on an android: attr reference
normalize() {
  [ -d "$1/res" ] || return 0
  find "$1/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
}
unpack() {  # unpack <dir with .aar files> <dest dir>
  [ -d "$1" ] || return 0
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$2/$(basename "$aar" .aar)"
    if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
      rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d" && normalize "$d" && touch "$d/.unpacked"
      rm -f "$stamp"
    fi
  done
}
unpack "$TARGET/aar-files" "$TARGET/aar"
unpack "$TARGET/aar-files-test" "$TARGET/aar-test"

# nothing changed since the last run: keep R.java untouched so javac has nothing to do
if [ -f "$stamp" ] && [ -d "$gen" ] && [ -z "$(find "$MANIFEST" "$APP_RES" ${ASSETS:+"$ASSETS"} ${SQL:+"$SQL"} \
      "$TARGET/aar.order" "$0" -newer "$stamp" -print -quit 2>/dev/null)" ]; then
  echo "android resources up to date"; exit 0
fi

pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_pkg=$(pkg_of "$MANIFEST")
res_args=(-S "$APP_RES")          # the first -S wins: the app, then the libraries in Maven's order
libs=()
for f in $(tr ':' '\n' < "$TARGET/aar.order"); do
  d="$TARGET/aar/$(basename "$f" .aar)"
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  [ -s "$d/R.txt" ] && libs+=("$d")  # the library uses resources: it needs an R class
done

# aapt v1 rejects a forward @id/x when @+id/x comes later in the same file (aapt2 accepts it):
# declare every @+id/ of the app and the libraries up front in a generated values file
ids_res="$TARGET/aapt-ids/res"
mkdir -p "$ids_res/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i = 1; i < ${#res_args[@]}; i += 2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" --include='*.xml' || true
  done | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids_res/values/ids.xml"
res_args+=(-S "$ids_res")

assets="$TARGET/assets"            # Robolectric reads assets from the .ap_ only
rm -rf "$assets" && mkdir -p "$assets"
[ -n "${ASSETS:-}" ] && [ -d "$ASSETS" ] && cp -r "$ASSETS"/. "$assets"/
if [ -n "${SQL:-}" ] && [ -d "$SQL" ]; then
  for f in "$SQL"/*.sql; do
    [ -e "$f" ] || continue
    sqlite3 -bail "$assets/$(basename "$f" .sql).db" < "$f" || { echo "sqlite3 failed on $f" >&2; exit 1; }
  done
fi
asset_args=(-A "$assets")

rm -rf "$gen" && mkdir -p "$gen"
cmd=(aapt package -f -m --auto-add-overlay
     -M "$MANIFEST" -I "$FRAMEWORK_RES" "${res_args[@]}" "${asset_args[@]}"
     -J "$gen" --output-text-symbols "$TARGET" -F "$TARGET/app.ap_")
echo "${cmd[*]}"
"${cmd[@]}" || { echo "aapt failed: ${cmd[*]}" >&2; exit 1; }

# library R classes: what `aapt --extra-packages` would do, but each with only its own R.txt symbols
# (--extra-packages writes the app's whole R into every package: ~30 x 2 MB of source to compile)
declare -A pkg_rtxt=()
for d in "${libs[@]}"; do
  p=$(pkg_of "$d/AndroidManifest.xml")
  [ -n "$p" ] && [ "$p" != "$app_pkg" ] && pkg_rtxt[$p]+="$d/R.txt "
done
for p in "${!pkg_rtxt[@]}"; do
  out="$gen/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  cat ${pkg_rtxt[$p]} | awk -v pkg="$p" '
    FNR == NR { want[$2 " " $3] = 1; next }       # symbols the library declares
    ($2 " " $3) in want { print }                 # ... with the ids the app build assigned
  ' - "$TARGET/R.txt" | sort -k2,2 -s | awk -v pkg="$p" '
    BEGIN { print "/* generated by tools/android-res.sh from R.txt */"; print "package " pkg ";"; print "public final class R {" }
    { if ($2 != type) { if (type != "") print "  }"; type = $2; print "  public static final class " type " {" }
      v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
      print "    public static final " $1 " " $3 " = " v ";" }
    END { if (type != "") print "  }"; print "}" }' > "$out"
done
touch "$stamp"
echo "aapt: $(grep -c '' "$TARGET/R.txt") symbols; R.java for $app_pkg + ${#pkg_rtxt[@]} library packages"
