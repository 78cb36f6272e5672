#!/usr/bin/env bash
# Fetches the AAR closures listed in build/aar-{main,test}.txt, unpacks them under target/aar, and
# makes R and target/resources.ap_ with Debian's aapt (see README).
set -euo pipefail
cd "$(dirname "$0")/.."
for list in main test; do
  d=target/aar/$list
  [ -f $d/pom.xml ] && continue
  mkdir -p $d
  {
    echo "<project><modelVersion>4.0.0</modelVersion><groupId>aar</groupId><artifactId>$list</artifactId><version>1</version><dependencies>"
    while IFS=: read -r g a v t; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done <build/aar-$list.txt
    echo "</dependencies></project>"
  } >$d/aars.xml
  mvn -q -f $d/aars.xml org.apache.maven.plugins:maven-dependency-plugin:3.11.0:copy-dependencies -Dmdep.prependGroupId=true -DoutputDirectory=files
  for f in $d/files/*.aar; do
    unzip -qo "$f" classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "${f%.aar}" || true
  done
  # aapt v1 reads neither aapt2's <id name="x"/> nor android:lStar, which API 29's framework lacks.
  find $d/files -path '*/res/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
  mv $d/aars.xml $d/pom.xml
done
res=() pkgs=cn.com.elrotor.loginutil:com.evnedor.wxhn.newslist
for x in target/aar/*/files/*/; do
  [ -d "$x/res" ] && res+=(-S "$x/res")
  [ -s "$x/R.txt" ] && pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J target/generated-sources/r -F target/resources.ap_
cat >target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=cn.com.elrotor.mobile.wxhn
EOF
