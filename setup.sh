#!/bin/bash
# Makes a machine ready to build and run the app (as root, or through sudo): Debian's aapt, framework-res and
# unzip; the app's server host names pointed at this machine for the backend stand-in; its TLS
# certificate (keytool), and the trust store that the test JVM reads.
set -e
sudo=; [ "$(id -u)" = 0 ] || sudo=sudo
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
    || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  $sudo apt-get update -q && $sudo apt-get install -y -q aapt android-framework-res unzip
fi
hosts="api.app.example api.exam.example api.service.example service.foodsafe.example"
grep -q "service.foodsafe.example" /etc/hosts || printf "\n127.0.0.1 %s\n" "$hosts" | $sudo tee -a /etc/hosts >/dev/null
dir=$HOME/.foodsafe
if [ ! -f "$dir/truststore.p12" ]; then
  mkdir -p "$dir"
  keytool -genkeypair -alias foodsafe -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$dir/backend.p12" -storepass changeit -dname CN=api.service.example \
    -ext SAN=dns:api.app.example,dns:api.exam.example,dns:api.service.example,dns:service.foodsafe.example
  keytool -exportcert -alias foodsafe -keystore "$dir/backend.p12" -storepass changeit -file "$dir/backend.crt"
  keytool -importcert -noprompt -alias foodsafe -file "$dir/backend.crt" -storetype PKCS12 \
    -keystore "$dir/truststore.p12" -storepass changeit
fi
