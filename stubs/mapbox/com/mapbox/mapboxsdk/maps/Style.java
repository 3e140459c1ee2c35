// Stand-in for the Mapbox map SDK (its renderer is native and can't run here): no drawing.
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.HeatmapLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The style's bookkeeping: layers in drawing order, sources and images by id. */
public class Style {
    private final String uri;
    private final String json;
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private boolean fullyLoaded;

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    private Style(Builder builder) {
        this.uri = builder.uri;
        this.json = builder.json;
        // A style built only with fromUri stays empty here: the URI is stored but never fetched,
        // whereas the Mapbox SDK loads the sources, layers and images from it.
        if (json != null) {
            parse(json);
        }
    }

    void setFullyLoaded() {
        fullyLoaded = true;
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    public String getUri() {
        return uri != null ? uri : "";
    }

    public String getJson() {
        return json != null ? json : "";
    }

    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String id) {
        return layers.stream().filter(l -> l.getId().equals(id)).findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Layer> T getLayerAs(String id) {
        return (T) getLayer(id);
    }

    public void addLayer(Layer layer) {
        addLayerAt(layer, layers.size());
    }

    public void addLayerBelow(Layer layer, String below) {
        int index = indexOf(below);
        addLayerAt(layer, index < 0 ? layers.size() : index);
    }

    public void addLayerAbove(Layer layer, String above) {
        int index = indexOf(above);
        addLayerAt(layer, index < 0 ? layers.size() : index + 1);
    }

    public void addLayerAt(Layer layer, int index) {
        if (getLayer(layer.getId()) != null) {
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        }
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
    }

    public boolean removeLayer(String id) {
        return layers.removeIf(l -> l.getId().equals(id));
    }

    public boolean removeLayer(Layer layer) {
        return layers.remove(layer);
    }

    public List<Source> getSources() {
        return new ArrayList<>(sources.values());
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) {
        return (T) sources.get(id);
    }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId())) {
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        }
        sources.put(source.getId(), source);
    }

    /** A source still used by a layer stays, as in the real map. */
    public boolean removeSource(String id) {
        for (Layer layer : layers) {
            if (id.equals(layer.getSourceId())) return false;
        }
        return sources.remove(id) != null;
    }

    public boolean removeSource(Source source) {
        return removeSource(source.getId());
    }

    public void addImage(String name, Bitmap bitmap) {
        images.put(name, bitmap);
    }

    public void addImage(String name, Drawable drawable) {
        int w = Math.max(1, drawable.getIntrinsicWidth()), h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        images.put(name, bitmap);
    }

    public Bitmap getImage(String name) {
        return images.get(name);
    }

    public void removeImage(String name) {
        images.remove(name);
    }

    private int indexOf(String id) {
        for (int i = 0; i < layers.size(); i++) {
            if (layers.get(i).getId().equals(id)) return i;
        }
        return -1;
    }

    /** Reads the sources and the layers (id, type, source, zoom range, filter) of a style JSON. */
    private void parse(String styleJson) {
        try {
            JSONObject root = new JSONObject(styleJson);
            JSONObject src = root.optJSONObject("sources");
            if (src != null) {
                for (Iterator<String> it = src.keys(); it.hasNext(); ) {
                    String id = it.next();
                    JSONObject def = src.getJSONObject(id);
                    // Only geojson sources are kept, and one whose data is not an inline
                    // FeatureCollection gets no features; vector, raster and other sources are
                    // dropped, while the Mapbox SDK loads them all.
                    if (!"geojson".equals(def.optString("type"))) continue;
                    JSONObject data = def.optJSONObject("data");
                    sources.put(id, data != null && "FeatureCollection".equals(data.optString("type"))
                            ? new GeoJsonSource(id, FeatureCollection.fromJson(data.toString())) : new GeoJsonSource(id));
                }
            }
            JSONArray list = root.optJSONArray("layers");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject def = list.getJSONObject(i);
                Layer layer = create(def.getString("id"), def.optString("type"), def.optString("source", null));
                if (layer == null) continue;
                if (def.has("minzoom")) layer.setMinZoom((float) def.getDouble("minzoom"));
                if (def.has("maxzoom")) layer.setMaxZoom((float) def.getDouble("maxzoom"));
                JSONArray filter = def.optJSONArray("filter");
                if (filter != null) setFilter(layer, Expression.raw(filter.toString()));
                // Paint and layout properties of the JSON layer are not read, so getVisibility
                // gives visible even for a layer the JSON hides, unlike the Mapbox SDK.
                layers.add(layer);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid style JSON", e);
        }
    }

    private static void setFilter(Layer layer, Expression filter) {
        if (layer instanceof SymbolLayer) ((SymbolLayer) layer).setFilter(filter);
        else if (layer instanceof LineLayer) ((LineLayer) layer).setFilter(filter);
        else if (layer instanceof FillLayer) ((FillLayer) layer).setFilter(filter);
        else if (layer instanceof FillExtrusionLayer) ((FillExtrusionLayer) layer).setFilter(filter);
        else if (layer instanceof CircleLayer) ((CircleLayer) layer).setFilter(filter);
        else if (layer instanceof HeatmapLayer) ((HeatmapLayer) layer).setFilter(filter);
    }

    private static Layer create(String id, String type, String source) {
        switch (type) {
            case "symbol": return new SymbolLayer(id, source);
            case "line": return new LineLayer(id, source);
            case "fill": return new FillLayer(id, source);
            case "fill-extrusion": return new FillExtrusionLayer(id, source);
            case "circle": return new CircleLayer(id, source);
            case "heatmap": return new HeatmapLayer(id, source);
            // Layer types other than these six, such as background or raster, are skipped here,
            // while the Mapbox SDK adds them.
            default: return null;
        }
    }

    public static class Builder {
        private String uri;
        private String json;

        public Builder fromUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder fromJson(String json) {
            this.json = json;
            return this;
        }

        public Style build() {
            return new Style(this);
        }
    }
}
