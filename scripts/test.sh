#!/usr/bin/env bash
# Installs the apt packages the build needs (Debian's aapt and framework-res), then builds and runs
# every test; extra arguments go to Maven (e.g. -Dtest=ExampleGameRun runs the example game).
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
fi
mvn -B test "$@"
