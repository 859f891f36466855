/*
 * Checks the day and month text that MainPresenterImpl.loadDate passes to MainView.showDate. A
 * local HttpServer answers every path with a JSON object holding shijian, and it reads serverTime
 * on each request. header sets serverTime, runs loadDate and waits for showDate, so each call sees
 * the date just set. http.proxyPort is pointed at that server's port before any header call.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;

import com.ralreza.yywy.e.explain.MainPresenterImpl;
import com.ralreza.yywy.e.explain.MainView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The header's day and month names, for every month and weekday the server's clock can give. */
public class DateNamesTest extends AppTestBase {

    private long serverTime;

    private String[] header(Calendar date) throws Exception {
        // shijian is in seconds, so the milliseconds are divided by 1000; for example, 1 500 000
        // ms becomes 1500.
        serverTime = date.getTimeInMillis() / 1000;
        String[] shown = new String[2];
        new MainPresenterImpl(new MainView() {
            @Override
            public void showDate(String day, String dayAndMonth) {
                shown[0] = day;
                shown[1] = dayAndMonth;
            }

            @Override
            public void setHasData(boolean hasData) {
            }
        }).loadDate();
        // Returns only once showDate has filled shown[0]; the anonymous MainView writes both slots
        // together.
        waitFor(() -> shown[0]);
        return shown;
    }

    @Test
    public void namesEveryMonthAndWeekday() throws Exception {
        // Port 0 lets the system choose a free port, which is then read back through getAddress().
        HttpServer clock = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        clock.createContext("/", exchange -> {
            byte[] body = ("{\"shijian\":" + serverTime + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        clock.start();
        System.setProperty("http.proxyPort", String.valueOf(clock.getAddress().getPort()));
        // The expected abbreviations are not uniform: June, July and Sept are longer than three
        // letters. They are therefore listed by hand rather than produced by a date format.
        String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "June", "July", "Aug", "Sept", "Oct", "Nov", "Dec"};
        for (int month = 0; month < 12; month++) {
            Calendar date = Calendar.getInstance();
            // Day 9 checks the zero-padded day in the header, as in "09 Jan".
            date.set(2026, month, 9, 12, 0);
            assertEquals("09 " + months[month], header(date)[1]);
        }
        // January 4 to 10 are seven consecutive days, so every weekday is checked exactly once.
        // The expected text is the full English name with a trailing comma, such as "Monday,".
        for (int day = 4; day <= 10; day++) {
            Calendar date = Calendar.getInstance();
            date.set(2026, Calendar.JANUARY, day, 12, 0);
            assertEquals(new SimpleDateFormat("EEEE,", Locale.ENGLISH).format(date.getTime()), header(date)[0]);
        }
        clock.stop(0);
    }
}
