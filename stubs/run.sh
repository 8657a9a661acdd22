#!/usr/bin/env bash
# Starts the stand-ins of this folder, runs a command with their settings, and stops them afterwards:
# the vendor's web server (VendorServer.java, reached through the JVM's proxy settings) and the
# FlashLink with its gyro (GyroStub.java behind a socat pseudo-terminal /tmp/COM1, with lsr.c
# preloaded so that RXTX gets its serial events from the pty).
#   stubs/run.sh mvn -B package                    builds and tests
#   stubs/run.sh java -jar target/quark-config.jar runs the program on the stand-ins
#   GYRO="status=3" stubs/run.sh ...               the gyro's settings changed (see gyro.properties)
#   stubs/run.sh unplug                            unplugs the FlashLink (while a command runs)
#   stubs/run.sh plug [KEY=VALUE...]               plugs it in again, with a new gyro
set -u
stubs=$(cd "$(dirname "$0")" && pwd)
state=/tmp/quark-stubs
port=/tmp/COM1
vendor_port=${VENDOR_PORT:-8765}
mkdir -p "$state"

unplug() {
	[ -f "$state/flashlink.pid" ] && kill "$(cat "$state/flashlink.pid")" 2>/dev/null
	rm -f "$state/flashlink.pid"
	for _ in $(seq 50); do [ -e "$port" ] || break; sleep 0.1; done
}

plug() {
	unplug
	: > "$state/flashlink.log"
	socat pty,raw,echo=0,link="$port" EXEC:"java $stubs/GyroStub.java $stubs/gyro.properties${*:+ $*}" 2>>"$state/flashlink.log" &
	echo $! > "$state/flashlink.pid"
	for _ in $(seq 300); do grep -q "gyro ready" "$state/flashlink.log" && [ -e "$port" ] && return 0; sleep 0.1; done
	echo "run.sh: the gyro stand-in did not start" >&2
	return 1
}

case "${1:-}" in
	unplug) unplug; exit 0 ;;
	plug) shift; plug "$@"; exit ;;
esac

rm -f "$state/vendor.log"
gcc -shared -fPIC -o "$state/lsr.so" "$stubs/lsr.c" -ldl || exit 1
java "$stubs/VendorServer.java" "$vendor_port" "$stubs/vendor" "$state/vendor.log" &
vendor=$!
plug ${GYRO:-} || { kill $vendor; exit 1; }
for _ in $(seq 300); do (: < "/dev/tcp/127.0.0.1/$vendor_port") 2>/dev/null && break; sleep 0.1; done

LD_PRELOAD="$state/lsr.so" \
JAVA_TOOL_OPTIONS="-Dgnu.io.rxtx.SerialPorts=$port -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=$vendor_port ${JAVA_TOOL_OPTIONS:-}" \
	"$@"
rc=$?
unplug
kill $vendor
exit $rc
