/*
 * Shows the flat "items" list from settings as an expandable list, split into groups by entries
 * whose type is "group". GroupListAdapter does the split once, in its constructor: each group
 * entry starts a new child list, and the non-group entries after it become its children. Entries
 * before the first group go into an unnamed group at index 0, shown with the text "null". Group
 * and child rows are plain TextViews showing each entry's "name".
 */
package app.ad.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListPage extends BaseComponent {

    public ExpandableListPage(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);
    }

    /**
     * Built once; later createView calls reuse it and ignore the view passed in.
     */
    ExpandableListView listView = null;
    @Override
    public ViewGroup createView(View view) {
        if(listView!=null)
            return listView;
        listView = (ExpandableListView) page.inflateLayout(R.layout.s);
        GroupListAdapter adapter = new GroupListAdapter();
        listView.setAdapter(adapter);
        return listView;
    }
    class GroupListAdapter extends BaseExpandableListAdapter {
        /**
         * Parallel to groups, so childLists[i] holds the children of groups.get(i); it stays null
         * when items is empty, where getGroupCount is 0.
         */
        List<LowerCaseJson>[] childLists = null;
        List<LowerCaseJson> groups = new ArrayList<>();
        GroupListAdapter() {
            List<LowerCaseJson> jsonList = settings.getObjectList("items");
            if(jsonList.isEmpty())
                return;
            // items before the first group go into an unnamed group
            boolean needEmpty = false;
            // Only the first entry decides whether a leading unnamed group is needed; for example
            // [a, group G, b] gives groups [null, G] and children [[a], [b]].
            String type = jsonList.get(0).getString("type", "");
            if(!type.equalsIgnoreCase("group")) {
                groups.add(null);
                needEmpty = true;
            }
            for(LowerCaseJson item:jsonList) {
                type = item.getString("type", "");
                if(type.equalsIgnoreCase("group")) {
                    groups.add(item);
                }
            }
            if(groups.isEmpty())
                return;
            childLists = new ArrayList[groups.size()];
            java.util.Iterator<LowerCaseJson> iterator = jsonList.iterator();
            // Starts at -1 when the first entry is a group, so the increment on that entry lands
            // at 0; with a leading unnamed group it starts at 0 with that list already made.
            int groupIndex = 0;
            if(needEmpty) {
                childLists[groupIndex] = new ArrayList<>();
            } else {
                groupIndex -= 1;
            }
            while(iterator.hasNext()) {
                LowerCaseJson item = iterator.next();
                if(item.getString("type", "").equalsIgnoreCase("group")) {
                    groupIndex++;
                    // A group with no entries after it still gets an empty list, so
                    // getChildrenCount returns 0 for it.
                    childLists[groupIndex] = new ArrayList<>();
                    continue;
                }
                childLists[groupIndex].add(item);
            }
        }
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childLists[groupPosition].get(childPosition);
        }
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions; hasStableIds returns true, and the lists are not changed
            // after construction.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // A convertView is cast to TextView, the only view type these two methods create.
            TextView textView = convertView != null ? (TextView) convertView : new TextView(page.getContext());
            LowerCaseJson child = childLists[groupPosition].get(childPosition);
            String text = child.getString("name", "");
            textView.setText(text);
            return textView;
        }
        @Override
        public int getChildrenCount(int groupPosition) {
            return childLists[groupPosition].size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }
        @Override
        public int getGroupCount() {
            return groups.size();
        }
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView textView = convertView != null ? (TextView) convertView : new TextView(page.getContext());
            LowerCaseJson group = groups.get(groupPosition);
            if(group == null){
                textView.setText("null");
            } else {
                String text = group.getString("name", "");
                textView.setText(text);
            }
            return textView;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


}
