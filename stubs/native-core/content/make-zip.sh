#!/bin/sh
# Stand-in content for the SDK's native library "multiplatform" (see stubs/native-core): packs these
# plain JSON files (one site, the airport of the map bundle src/main/assets/map/airport.json: its five
# levels, its places as POIs, each with a beacon, and its routing graph, at the same coordinates) into
# the content zip that Pointr.with copies from the app's assets for the DEV environment. Run it after
# editing a file here.
cd "$(dirname "$0")" && rm -f ../../../src/main/assets/PointrContent-dev.zip &&
  TZ=UTC zip -X -q -D ../../../src/main/assets/PointrContent-dev.zip *.json
