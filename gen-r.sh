#!/usr/bin/env bash
# Makes R from src/main/res with Debian's aapt, keeping the ids of the committed R.java (see GUIDE.md):
# pass 1 tells which resources res/ defines; pass 2 builds a copy of res/ with values/public.xml that pins
# each of those to its id in the committed R.java, writes <build dir>/generated-sources/r and <build dir>/resources.ap_.
# Usage: gen-r.sh [build dir, default target]
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
M=src/main/AndroidManifest.xml
T=${1:-target}
rm -rf "$T/r-scratch" "$T/res-public" "$T/generated-sources/r"
mkdir -p "$T/r-scratch" "$T/generated-sources/r"
aapt package -f -m -J "$T/r-scratch" -M "$M" -S src/main/res -I "$FW"
cp -r src/main/res "$T/res-public"
# "type name" lines of an R.java (styleables left out)
pairs() { awk '/static final class/ { t = $5 } /static final int [A-Za-z0-9_]+ *=/ && t != "styleable" { n = $5; sub(/=.*/, "", n); match($0, /0x7f[0-9a-fA-F]+/); print t, n, substr($0, RSTART, RLENGTH) }' "$1"; }
grep -ho '<style name="[^"]*"' src/main/res/values*/*.xml 2>/dev/null | sed 's/.*name="//;s/"$//' > "$T/r-scratch/styles.txt" || true
{
	echo '<?xml version="1.0" encoding="utf-8"?>'
	echo '<resources>'
	pairs "$T/r-scratch/im/csq/app/R.java" | awk '{ print $1, $2 }' > "$T/r-scratch/defined.txt"
	pairs src/main/java/im/csq/app/R.java \
		| awk -v defined="$T/r-scratch/defined.txt" -v styles="$T/r-scratch/styles.txt" '
			BEGIN { while ((getline d < defined) > 0) have[d] = 1
			        while ((getline s < styles) > 0) { u = s; gsub(/\./, "_", u); real[u] = s } }
			!(($1 " " $2) in have) { next }
			{ n = $2; if ($1 == "style" && (n in real)) n = real[n]
			  if ($1 == "id") print "  <item type=\"id\" name=\"" n "\"/>"
			  print "  <public type=\"" $1 "\" name=\"" n "\" id=\"" $3 "\"/>" }'
	echo '</resources>'
} > "$T/res-public/values/public.xml"
aapt package -f -m -J "$T/generated-sources/r" -M "$M" -S "$T/res-public" -I "$FW" -F "$T/resources.ap_"
# the manifest's own permission makes aapt write a Manifest class too; src/main/java holds the app's own
rm -f "$T/generated-sources/r/im/csq/app/Manifest.java"
