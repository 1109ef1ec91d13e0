#!/bin/sh
# gen-public.sh R.java RESDIR : prints a public.xml that pins every resource present in RESDIR to the id that
# the hand-kept R.java gives it, plus every id of R.java's id class (ids are only names). ALL=1: every R.java entry.
R=$1; D=$2
{
  for f in "$D"/*/*; do
    t=${f%/*}; t=${t##*/}; t=${t%%-*}; n=${f##*/}; n=${n%%.*}
    [ "$t" = values ] || echo "$t $n"
  done
  cat "$D"/values*/*.xml 2>/dev/null | tr '\n' ' ' | grep -oE '<(color|string|dimen|style|bool|integer|string-array|integer-array|array|item)( [^>]*)?>' \
    | sed -nE 's/^<([a-z-]+) .*/\1 &/p' | while read -r tag rest; do
      n=$(echo "$rest" | sed -nE 's/.* name="([^"]+)".*/\1/p'); [ -n "$n" ] || continue
      case $tag in item) t=$(echo "$rest" | sed -nE 's/.* type="([^"]+)".*/\1/p');; *-array) t=array;; *) t=$tag;; esac
      [ -n "$t" ] && echo "$t $n" | sed 's/\./_/g'
    done
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$D" | sed 's|@+id/|id |'
} | sort -u | awk -v all="$ALL" -v RJ="$R" '
  { have[$1 " " $2] = 1 }
  END {
    print "<resources>"
    while ((getline l < RJ) > 0) {
      if (match(l, /static final class [a-z]+/)) { t = substr(l, RSTART + 19, RLENGTH - 19); continue }
      if (l !~ /public static final int /) continue
      sub(/.*public static final int /, "", l); gsub(/[ ;]/, "", l); split(l, kv, "=")
      v = kv[2]; if (v !~ /^0x/) v = sprintf("0x%08x", v)
      if (all || t == "id" || ((t " " kv[1]) in have)) {
        n = kv[1]
        print "  <public type=\"" t "\" name=\"" n "\" id=\"" v "\"/>"
      }
    }
    print "</resources>"
  }'
