/* Stand-in for the SDK's native library "multiplatform": the natives of PoiManagerImpl (see NativeCore). */
package stubs.nativecore;

import com.brabevel.core.poi.models.Poi;
import com.brabevel.core.poi.models.PoiCategory;
import com.brabevel.core.poi.models.PoiContainer;
import com.brabevel.core.poi.models.PoiGroup;
import com.brabevel.core.util.CppSharedPtr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubs.nativecore.Content.NFeature;

/** Queries over the POIs of the loaded content; none before it is loaded. */
@Implements(className = "com.brabevel.core.management.PoiManagerImpl", isInAndroidSdk = false)
public class ShadowPoiManagerImpl {

    private static final int ANY = Integer.MIN_VALUE;

    private static List<Poi> pois(CppSharedPtr ptr, int siteId, int buildingId, String category, String text) {
        List<Poi> pois = new ArrayList<>();
        NativeCore core = NativeCore.core(ptr);
        if (!core.running()) {
            return pois;
        }
        for (NFeature poi : core.content.pois) {
            String words = (poi.title + " " + poi.properties.get("keywords") + " " + poi.properties.get("description"))
                    .toLowerCase(Locale.ROOT);
            if ((siteId == ANY || poi.location.site.id == siteId)
                    && (buildingId == ANY || poi.location.building.id == buildingId)
                    && (category == null || category.equals(poi.category))
                    && (text == null || words.contains(text.toLowerCase(Locale.ROOT)))) {
                pois.add(new Poi(NativeCore.ptr(poi.ptr)));
            }
        }
        return pois;
    }

    /** The POIs and their groups: the POIs that share a title, in the order they first come. */
    private static PoiContainer container(List<Poi> pois) {
        Map<String, List<Poi>> byTitle = new LinkedHashMap<>();
        for (Poi poi : pois) {
            byTitle.computeIfAbsent(poi.getTitle(), t -> new ArrayList<>()).add(poi);
        }
        List<PoiGroup> groups = new ArrayList<>();
        for (List<Poi> group : byTitle.values()) {
            groups.add(new PoiGroup(group));
        }
        return new PoiContainer(pois, groups);
    }

    @Implementation
    protected List<PoiCategory> getCategories0(CppSharedPtr ptr) {
        Set<String> titles = new LinkedHashSet<>();
        NativeCore core = NativeCore.core(ptr);
        for (NFeature poi : core.running() ? core.content.pois : new ArrayList<NFeature>()) {
            if (poi.category != null) {
                titles.add(poi.category);
            }
        }
        List<PoiCategory> categories = new ArrayList<>();
        for (String title : titles) {
            categories.add(new PoiCategory(title, null));
        }
        return categories;
    }

    @Implementation
    protected PoiContainer getPois0(CppSharedPtr ptr, int siteId, int buildingId) {
        return container(pois(ptr, siteId, buildingId, null, null));
    }

    @Implementation
    protected List<Poi> getPoisOfCategory0(CppSharedPtr ptr, int siteId, int buildingId, String categoryTitle) {
        return pois(ptr, siteId, buildingId, categoryTitle, null);
    }

    @Implementation
    protected PoiContainer searchPois0(CppSharedPtr ptr, int siteId, int buildingId, String text) {
        return container(pois(ptr, siteId, buildingId, null, text));
    }

    @Implementation
    protected Poi getPoiByIdentifier0(CppSharedPtr ptr, int siteId, String identifier) {
        for (Poi poi : pois(ptr, siteId, ANY, null, null)) {
            if (identifier.equals(poi.getId())) {
                return poi;
            }
        }
        return null;
    }

    @Implementation
    protected Poi getPoiByExternalIdentifier0(CppSharedPtr ptr, int siteId, String externalIdentifier) {
        for (Poi poi : pois(ptr, siteId, ANY, null, null)) {
            if (externalIdentifier.equals(poi.getEid())) {
                return poi;
            }
        }
        return null;
    }
}
