#!/bin/bash
# Makes R with Debian's aapt: unpacks the AARs that Maven copied to target/aar, puts their
# classes on the class path (target/classes) and links the app's resources with theirs.
set -e
T=target; X=$T/aar/x
rm -rf $X; mkdir -p $X $T/classes $T/generated-sources/r
res=(); pkgs=()
for f in $T/aar/*.aar; do
  d=$X/$(basename $f .aar)
  unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qqo $d/classes.jar -d $T/classes -x 'META-INF/*'
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -qqo $j -d $T/classes -x 'META-INF/*'; done
  [ -d $d/res ] && res+=(-S $d/res)
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  [ -s $d/R.txt ] && [ "$p" != androidx.cardview ] && pkgs+=($p)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages $(IFS=:; echo "${pkgs[*]}") \
  -J $T/generated-sources/r -F $T/resources.apk
