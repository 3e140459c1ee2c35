/*
 * Wraps a ListAdapter of SectionListItem rows and inserts a header row each time the localized
 * section title changes between consecutive items. updateSessionCache maps every combined position
 * either to a header title or to a linked-adapter index, and it runs at construction and on every
 * data change. The other adapter methods translate positions through those maps. Header views are
 * tracked by the title they show, so makeSectionInvisibleIfFirstInList can hide the on-screen
 * header and copy its title into a separate transparent header view. Header clicks go to the
 * sectionClicked hook, and item clicks go to the linked listener.
 */
package com.zaltedor.android.Settings;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaltedor.android.HIAUtils.FontUtils;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Section List Adapter
 */
public class SectionListAdapter extends BaseAdapter implements ListAdapter, AdapterView.OnItemClickListener {

    /**
     * Combined position to header title, filled in ascending order because the counter only grows;
     * makeSectionInvisibleIfFirstInList relies on that order when it stops at the first larger
     * key.
     */
    private final Map<Integer, String> sectionPositions = new LinkedHashMap<>();
    /**
     * Combined position to the index of the same row in the linked adapter.
     */
    private final Map<Integer, Integer> itemPositions = new LinkedHashMap<>();
    private final ListAdapter linkedAdapter;
    protected final LayoutInflater inflater;
    private AdapterView.OnItemClickListener linkedListener;
    /**
     * Each inflated header view mapped to the title it currently shows.
     */
    private final Map<View, String> currentViewSections = new HashMap<>();

    Context context;
    int boldRobotoTextViewIDs[] = {R.id.listTextView};

    /**
     * The linked adapter's type count plus one; the extra type, viewTypeCount - 1, is used for
     * headers.
     */
    private int viewTypeCount;

    public SectionListAdapter(LayoutInflater inflater, ListAdapter adapter, Context context) {
        this.linkedAdapter = adapter;
        this.inflater = inflater;
        this.context = context;
        // Its own observer keeps both position maps rebuilt whenever the linked adapter's data
        // changes.
        adapter.registerDataSetObserver(dataSetObserver);
        updateSessionCache();
    }

    private boolean isTheSame(String section1, String section2) {
        // Two null titles count as the same, so a first item with a null title gets no header.
        if (null == section1)
            return null == section2;

        return section1.equals(section2);
    }

    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            updateSessionCache();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateSessionCache();
        }

    };

    /**
     * Example: titles A, A, B give a header A at 0 and items at 1→0 and 2→1, then a header B at 3
     * and an item at 4→2, for a count of 5.
     */
    private synchronized void updateSessionCache() {
        sectionPositions.clear();
        itemPositions.clear();
        viewTypeCount = linkedAdapter.getViewTypeCount() + 1; // +1 for the
        // view type we add

        int linkedAdapterCount = linkedAdapter.getCount();
        String previousSection = null;

        for (int i = 0, counter = 0; i < linkedAdapterCount; i++, counter++) {
            // Every item in the linked adapter must be a SectionListItem, or the cast throws
            // ClassCastException.
            SectionListItem itemie = (SectionListItem) linkedAdapter.getItem(i);
            // Arabic section titles
            if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
                if (!isTheSame(previousSection, itemie.item.getPr_title_ar())) {
                    sectionPositions.put(counter, itemie.item.getPr_title_ar());
                    previousSection = itemie.item.getPr_title_ar();
                    // The extra increment reserves the header's slot, so the item lands on the
                    // following position.
                    counter++;
                }
            } else {
                // Default is English
                if (!isTheSame(previousSection, (itemie.item.getPr_title_en()))) {
                    sectionPositions.put(counter, itemie.item.getPr_title_en());
                    previousSection = itemie.item.getPr_title_en();
                    counter++;
                }
            }
            itemPositions.put(counter, i);
        }

    }

    @Override
    public synchronized int getCount() {
        // Header rows plus item rows.
        return (sectionPositions.size() + itemPositions.size());
    }

    @Override
    public synchronized Object getItem(int position) {
        return isSection(position) ? sectionPositions.get(position) : linkedAdapter.getItem(getLinkedPosition(position));
    }

    public synchronized boolean isSection(int position) {
        return sectionPositions.containsKey(position);
    }

    public synchronized String getSectionName(int position) {
        if (isSection(position))
            return sectionPositions.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // A header's id is its title's hashCode, so headers with equal titles share an id.
        return isSection(position) ? sectionPositions.get(position).hashCode() : linkedAdapter.getItemId(getLinkedPosition(position));
    }

    /**
     * Returns null for header positions, and unboxing that would throw, so callers check isSection
     * first.
     */
    protected Integer getLinkedPosition(int position) {
        return itemPositions.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Giving headers their own type means the list only recycles header views into header
        // positions.
        return (isSection(position)) ? viewTypeCount - 1 : linkedAdapter.getItemViewType(getLinkedPosition(position));
    }

    private View getSectionView(View currentView, String sectionText) {
        // Reuses the recycled header view when one is given; otherwise it inflates a new one.
        if (null == currentView)
            currentView = createNewSectionView();
        setSectionText(sectionText, currentView);
        replaceSectionViewsInMaps(sectionText, currentView);
        return currentView;
    }

    protected void setSectionText(String sectionText, View view) {
        TextView sectionName = (TextView) view.findViewById(R.id.listTextView);
        FontUtils.setMediumRobotoFont(boldRobotoTextViewIDs, view, context);
        sectionName.setText(sectionText);
    }

    protected synchronized void replaceSectionViewsInMaps(String sectionText, View currentView) {
        // Keeps one entry per view, so a recycled header is re-keyed to the title it now shows.
        currentViewSections.remove(currentView);
        currentViewSections.put(currentView, sectionText);
    }

    protected View createNewSectionView() {
        return inflater.inflate(R.layout.settings_section_view, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSection(position)) {
            FontUtils.setFontRobotoBold(boldRobotoTextViewIDs, convertView, context);
            return getSectionView(convertView, sectionPositions.get(position));
        } else
            return linkedAdapter.getView(getLinkedPosition(position), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public boolean hasStableIds() {
        return linkedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        // Headers exist only alongside items, so emptiness matches the linked adapter.
        return linkedAdapter.isEmpty();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers go straight to the linked adapter and are notified of its changes.
        linkedAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        linkedAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return linkedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers count as enabled, so clicks on them reach sectionClicked.
        return isSection(position) ? true : linkedAdapter.isEnabled(getLinkedPosition(position));
    }

    /**
     * Example: with headers at 0 (A) and 3 (B) and position 2, both keys are at most 3, so the
     * transparent view ends up showing B; at position 1 it shows A. Among tracked views with the
     * same title, the HashMap's iteration order decides which one is hidden.
     */
    public void makeSectionInvisibleIfFirstInList(int position) {
        View sectionView;
        String sectionName = getSectionName(position);
        boolean found = false;
        for (Map.Entry<View, String> entry : currentViewSections.entrySet()) {
            if (entry.getValue().equals(sectionName) && !found) {
                sectionView = entry.getKey();
                sectionView.setVisibility(View.INVISIBLE);
                found = true;
            } else {
                entry.getKey().setVisibility(View.VISIBLE);
            }
        }

        for (Map.Entry<Integer, String> entry : sectionPositions.entrySet()) {
            if (entry.getKey() <= position + 1) {
                String section = entry.getValue();
                setSectionText(section, getTransparentSectionView());
            } else
                break;
        }

    }

    public synchronized View getTransparentSectionView() {
        // Inflated once on first use and then reused; it is not entered in currentViewSections.
        return transparentSectionView == null ? transparentSectionView = createNewSectionView() : transparentSectionView;
    }

    private View transparentSectionView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header positions go to sectionClicked; item positions are forwarded with the linked
        // index in place of the combined position.
        if (isSection(position)) {
            sectionClicked(getSectionName(position));
        } else if (null != linkedListener) {
            linkedListener.onItemClick(parent, view, getLinkedPosition(position), id);
        }
    }

    /**
     * Does nothing here; a subclass overrides it to react to header clicks.
     */
    protected void sectionClicked(String section) {
    }


}
