/*
 * Turns dates into period ids with a colon in the zone offset, and back again.
 */
package com.valmeto.mdm.cs.steps.timeline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Periodid formatter
 */
public class PeriodIdFormatter {

    private static final String PERIOD_ID_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";

    public String format(Date date) {
        SimpleDateFormat tmFormat = new SimpleDateFormat(PERIOD_ID_FORMAT);
        String id = tmFormat.format(date);
        // Z gives an offset like +0200; inserting a colon before the last two characters gives
        // +02:00.
        return id.substring(0, id.length() - 2) + ":" + id.substring(id.length() - 2);
    }

    public Date parse(String id) throws ParseException {
        SimpleDateFormat tmFormat = new SimpleDateFormat(PERIOD_ID_FORMAT);
        // A colon third from the end is removed before parsing, since Z does not accept it.
        String buffer = !":".equals(id.substring(id.length() - 3, id.length() - 2))
                ? id
                : id.substring(0, id.length() - 3) + id.substring(id.length() - 2);

        return tmFormat.parse(buffer);
    }

}
