#!/bin/sh
# Stand-in data (see stubs/server): packs the app's shipped map, src/main/assets/map (vg_config.xml at
# its root), into venue.bundle, the map zip that descriptor.json names. Run it after editing the map.
cd "$(dirname "$0")" && rm -f venue.bundle &&
  (cd ../../../../src/main/assets/map && TZ=UTC zip -X -q -D ../../../../stubs/server/data/map/venue.bundle *)
