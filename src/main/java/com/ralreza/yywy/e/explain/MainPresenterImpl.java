/*
 * Drives the main screen with two independent requests that can run in any order.
 * checkAvailability asks for list page 0 and tells the view whether it held any entries. loadDate
 * fetches the server time and turns it into a weekday label and a day-month label. Both private
 * formatters read the same Calendar that the caller fills, so the two labels describe the same
 * instant. Beyond the view reference, nothing is kept between calls.
 */
package com.ralreza.yywy.e.explain;

import com.ralreza.yywy.http.ApiUrls;
import com.ralreza.yywy.http.HttpUtils;
import com.ralreza.yywy.http.callback.JsonCallback;
import com.ralreza.yywy.http.callback.StringCallback;
import com.ralreza.yywy.model.DateModel;
import com.lzy.okgo.model.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class MainPresenterImpl implements MainPresenter {

    private MainView view;

    public MainPresenterImpl(MainView view) {
        this.view = view;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK to an English name and appends a comma, so a Monday gives
     * "Monday,".
     */
    private String weekdayName(Calendar calendar) {
        String day = null;
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {

            case Calendar.SUNDAY:
                day = "Sunday";
                break;

            case Calendar.MONDAY:
                day = "Monday";
                break;

            case Calendar.TUESDAY:
                day = "Tuesday";
                break;

            case Calendar.WEDNESDAY:
                day = "Wednesday";
                break;

            case Calendar.THURSDAY:
                day = "Thursday";
                break;

            case Calendar.FRIDAY:
                day = "Friday";
                break;

            case Calendar.SATURDAY:
                day = "Saturday";
                break;
        }
        return day + ",";
    }

    /**
     * Builds a two-digit day plus a month name. Calendar.MONTH is zero-based, so case 0 is
     * January. Example: the 5th with month index 8 gives "05 Sept". The day text comes from
     * SimpleDateFormat in the default time zone.
     */
    private String dayMonthText(Calendar calendar) {
        String d = new SimpleDateFormat("dd").format(calendar.getTime());
        String monSt = null;
        switch (calendar.get(Calendar.MONTH)) {
            case 0:
                monSt = "Jan";
                break;
            case 1:
                monSt = "Feb";
                break;
            case 2:
                monSt = "Mar";
                break;
            case 3:
                monSt = "Apr";
                break;
            case 4:
                monSt = "May";
                break;
            case 5:
                monSt = "June";
                break;
            case 6:
                monSt = "July";
                break;
            case 7:
                monSt = "Aug";
                break;
            case 8:
                monSt = "Sept";
                break;
            case 9:
                monSt = "Oct";
                break;
            case 10:
                monSt = "Nov";
                break;
            case 11:
                monSt = "Dec";
                break;
        }
        return d + " " + monSt;
    }

    @Override
    public void checkAvailability() {
        // Page 0 is requested only to learn whether the list has anything, and the response is
        // parsed as a bare JSON array.
        HttpUtils.sendGet(ApiUrls.getListUrl(0), new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                view.setHasData(false);
            }

            @Override
            public void onSuccess(Response<String> response) {
                // A non-empty array reports true. An empty array, a body that is not a JSON array,
                // or a network error all report false.
                try {
                    JSONArray array = new JSONArray(response.body());
                    if (array.length() > 0) {
                        view.setHasData(true);
                    } else {
                        view.setHasData(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.setHasData(false);
                }
            }
        });
    }

    @Override
    public void loadDate() {
        HttpUtils.sendGet(ApiUrls.getServerTimeUrl(), new JsonCallback<DateModel>() {
            @Override
            public void onError(Response<DateModel> response) {
                super.onError(response);
                // On failure the device clock is used instead, so the view still gets a date.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                view.showDate(weekdayName(calendar), dayMonthText(calendar));
            }

            @Override
            public void onSuccess(Response<DateModel> response) {
                Calendar calendar = Calendar.getInstance();
                DateModel model = response.body();
                // The server value is in seconds, and 1000L keeps the multiplication in long
                // arithmetic, so 86400 becomes 86400000 ms. A null model or a zero value falls
                // back to the device clock.
                if (model != null && model.shijian != 0) {
                    calendar.setTimeInMillis(model.shijian * 1000L);
                } else {
                    calendar.setTimeInMillis(System.currentTimeMillis());
                }
                view.showDate(weekdayName(calendar), dayMonthText(calendar));
            }
        });
    }


}
