/*
 * Shows the stored push notifications in a swipeable list and lets the user delete them one at a
 * time by swiping or in bulk through a selection. onCreate resets the pending-notification count,
 * loads every notification from the database helper into notificationList, logs a screen-view
 * analytics event, and then wires the adapter, swipe menu and listeners. notificationList, the
 * adapter and the database helper are shared across these steps, and after each change the
 * empty-state views are switched by setListVisibility. While the adapter reports selected rows,
 * the toolbar header shows the count, and the back and home actions clear the selection instead of
 * leaving.
 */
package com.zaltedor.android.Controllers;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.zaltedor.android.Adapters.NotificationListAdapter;
import com.zaltedor.android.Application.HIAApplication;
import com.zaltedor.android.Database.HIAUtilsDBA;
import com.zaltedor.android.FCM.Analytics.FCMAnalyticsActivity;
import com.zaltedor.android.FCM.Analytics.FCMContentTypeConstants;
import com.zaltedor.android.FCM.Analytics.FCMEventConstants;
import com.zaltedor.android.FCM.Analytics.FCMTitleConstants;
import com.zaltedor.android.HIAUtils.HIAUtility;
import com.zaltedor.android.Model.AnalyticsVO;
import com.zaltedor.android.Model.NotificationVO;
import com.zaltedor.android.R;

import java.util.LinkedList;

public class NotificationListActivity extends AppCompatActivity {

    private FCMAnalyticsActivity fcm;

    private SwipeMenuListView notificationView;
    private LinkedList<NotificationVO> notificationList;
    private NotificationListAdapter customAdapter;
    private ImageView btn_delete;

    private HIAUtilsDBA dbaUtil;

    private TextView txtNoNotificationTap, txtNotificationSaved;
    private ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        notificationView = findViewById(R.id.notificationView);

        txtNoNotificationTap = findViewById(R.id.txtNoNotificationTap);
        txtNotificationSaved = findViewById(R.id.txtNonotificationSaved);
        image = findViewById(R.id.imageView);

        btn_delete = findViewById(R.id.btn_delete);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        TextView toolbarHeader = (TextView) findViewById(R.id.toolbarHeader);
        toolbarHeader.setText("Notifications");

        // Opening this screen counts as seeing the pending notifications, so their count is reset
        // to zero.
        HIAApplication.setPendingNotificationsCount(0);
        notificationList = getAllNotifications();

        if(fcm == null)
            fcm = new FCMAnalyticsActivity(getApplicationContext());

        // Builds the screen-view event record that sendAnalytics passes on below.
        AnalyticsVO analyticsVO = fcm.createAnalyticsVO("HIANotificationListActivity", FCMTitleConstants.kNotification,
                "Screen", FCMContentTypeConstants.kNotification, FCMTitleConstants.kNotification,
                FCMEventConstants.kScreenView, "", "");
        sendAnalytics(fcm, analyticsVO);

        // The list must be loaded and the adapter set before setListVisibility and the listeners,
        // which read notificationList and customAdapter.
        initListView();

        setListVisibility();

        // Bulk delete goes through the adapter, then restores the toolbar header and re-checks
        // whether the empty state should show.
        btn_delete.setOnClickListener(view -> {
            customAdapter.remove();
            hideDeleteButton();
            setListVisibility();
        });


        // Adds a single delete item to each row's swipe menu, so it always arrives as index 0 in
        // the click listener; dp2px(90) gives 180 px on a screen of density 2.0.
        SwipeMenuCreator creator = menu -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());

            deleteItem.setBackground(new ColorDrawable(Color.rgb(26, 35, 126)));
            deleteItem.setWidth(dp2px(90));
            deleteItem.setIcon(R.drawable.swipe_delete);
            menu.addMenuItem(deleteItem);
        };

        notificationView.setMenuCreator(creator);

        addListenersToNotificationView();


    }

    private void addListenersToNotificationView() {

        notificationView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu,
                                           int index) {
                // Index 0 is the only item the creator adds.
                switch (index) {
                    case 0:
                        // Delete
                        NotificationVO notificationVO = notificationList.get(position);
                        deleteNotification(notificationVO);
                        notificationList.remove(position);
                        customAdapter.removeItemFromDList(notificationVO);
                        showDeleteButton(customAdapter.getSelectedCount());
                        refreshListAdapter();
                        setListVisibility();
                        break;
                }
                // Returning false lets the swipe list close the open menu after the click.
                return false;
            }
        });

        notificationView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start

            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });

        notificationView.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
                // The view's tag holds the open row's position as a string while a menu is open,
                // and null once it closes.
                notificationView.setTag(String.valueOf(position));
            }

            @Override
            public void onMenuClose(int position) {
                notificationView.setTag(null);
            }
        });
    }

    private void refreshListAdapter() {
        // Hands the edited list to the adapter before notifying it, so the redraw uses the current
        // rows.
        customAdapter.updateItems(notificationList);
        customAdapter.notifyDataSetChanged();
    }

    private void setListVisibility() {
        // An empty list shows the no-notification texts and image and hides the list; any other
        // size does the reverse.
        if (notificationList.size() < 1) {
            txtNoNotificationTap.setVisibility(View.VISIBLE);
            txtNotificationSaved.setVisibility(View.VISIBLE);
            image.setVisibility(View.VISIBLE);
            notificationView.setVisibility(View.GONE);
        } else {
            txtNoNotificationTap.setVisibility(View.GONE);
            txtNotificationSaved.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            notificationView.setVisibility(View.VISIBLE);
        }
    }

    public void deleteNotification(NotificationVO vo) {
        // Normally already created by getAllNotifications; it is created here only if still null.
        if(dbaUtil == null)
            dbaUtil = new HIAUtilsDBA(this);
        // Rows are matched by message body, so every stored notification with the same body text
        // is deleted by this call.
        dbaUtil.deleteNotification(vo.getMessageBody());
    }


    private void initListView() {
        customAdapter = new NotificationListAdapter(this, notificationList);
        // Multiple-modal choice mode allows several rows to be selected for the bulk delete.
        notificationView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        notificationView.setAdapter(customAdapter);
        notificationView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // If the language is "ar" in any letter case, rows swipe to the right; for every other
        // language they swipe to the left.
        if (HIAUtility.getLanguage().equalsIgnoreCase("ar")) {
            notificationView.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
        } else {
            notificationView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        }
    }


    private int dp2px(int dp) {
        // The result is cast to int, which drops the fraction: 90 dp at density 1.5 gives 135 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    private LinkedList<NotificationVO> getAllNotifications() {
         LinkedList<NotificationVO> notifications = new LinkedList<>();
         // Also stores the helper in dbaUtil for later deletes, and the empty list made above is
         // replaced by the helper's result.
         dbaUtil = new HIAUtilsDBA(this);
         notifications = dbaUtil.getAllPushNotifications();
         return notifications;
    }

    public void showDeleteButton(int selectedCount) {
        // A positive count shows the button and a header such as "3 Selected"; zero or less
        // restores the default header.
        if(selectedCount > 0) {
            btn_delete.setVisibility(View.VISIBLE);
            TextView toolbarHeader = (TextView) findViewById(R.id.toolbarHeader);
            toolbarHeader.setText(selectedCount + " Selected");
        } else {
            hideDeleteButton();
        }
    }

    public void hideDeleteButton() {
        btn_delete.setVisibility(View.GONE);
        TextView toolbarHeader = (TextView) findViewById(R.id.toolbarHeader);
        toolbarHeader.setText("Notifications");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home with a selection only clears it; without one the activity finishes, and
                // both cases still reach the superclass call.
                if(customAdapter.getSelectedCount() > 0) {
                    hideDeleteButton();
                    clearSelection();
                }else {
                    finish();
                }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back clears an active selection first, so only a second press leaves the screen.
        if(customAdapter.getSelectedCount() > 0) {
            hideDeleteButton();
            clearSelection();
        }else {
            super.onBackPressed();
        }

    }

    private void clearSelection() {
        customAdapter.clearSelection();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void sendAnalytics(FCMAnalyticsActivity fcm, AnalyticsVO analyticsVO) {
        fcm.logEvents(analyticsVO);
    }
}
