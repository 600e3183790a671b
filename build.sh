#!/usr/bin/env bash
# One command from a clean checkout: installs Debian's aapt2 + API-29 framework-res (+unzip) if missing, then builds and tests.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt2 >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
exec mvn -B -ntp test "$@"
