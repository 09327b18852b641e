# Runs the tests (or, with -Dtest=StartApp, the app's start) in a network namespace of their own
# with only loopback up: the stand-ins' fixed ports can't clash with another run on this machine,
# and nothing the app sends (the UDP receiver's multicast join) leaves it.
# First fetches, with the network, what the build and the test runner need.
set -e
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=none -Dsurefire.failIfNoSpecifiedTests=false
exec unshare -rn sh -c 'ip link set lo up && exec mvn -B -o test "$@"' sh "$@"
