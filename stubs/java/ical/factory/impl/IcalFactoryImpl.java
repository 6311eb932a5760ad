// Stand-in for the maker's iCal library (ical.factory.impl), which no registry serves: converts a
// meet's RepeatEntity to and from an RFC 5545 RRULE (FREQ, INTERVAL, BYDAY/BYMONTHDAY, UNTIL).
package ical.factory.impl;

import com.belrazo.binder.ui.app.IcalFactory;
import com.belrazo.binder.ui.vo.RepeatEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class IcalFactoryImpl implements IcalFactory {
    private static final String[] FREQS = {null, "DAILY", "WEEKLY", "MONTHLY"};

    private final IcalProvider provider = new IcalProvider() {
        @Override
        public RepeatEntity fromRRule(String rrule) {
            RepeatEntity entity = new RepeatEntity(0, 4);
            if (rrule == null) {
                return entity;
            }
            String rule = rrule.startsWith("RRULE:") ? rrule.substring(6) : rrule;
            for (String part : rule.split(";")) {
                int eq = part.indexOf('=');
                if (eq < 0) {
                    continue;
                }
                String key = part.substring(0, eq);
                String value = part.substring(eq + 1);
                if ("FREQ".equals(key)) {
                    for (int i = 1; i < FREQS.length; i++) {
                        if (FREQS[i].equals(value)) {
                            entity.setFreqType(i);
                        }
                    }
                } else if ("INTERVAL".equals(key)) {
                    entity.setInterval(Integer.parseInt(value));
                } else if ("BYDAY".equals(key) || "BYMONTHDAY".equals(key)) {
                    for (String day : value.split(",")) {
                        entity.getSelectDays().add(day);
                    }
                } else if ("UNTIL".equals(key)) {
                    try {
                        entity.setEndDate(utcFormat().parse(value));
                        entity.setEndType(5);
                    } catch (ParseException e) {
                        // an unreadable end leaves the rule open-ended
                    }
                }
            }
            return entity;
        }

        @Override
        public String toRRule(RepeatEntity entity) {
            if (entity == null || entity.getFreqType() <= 0 || entity.getFreqType() >= FREQS.length) {
                return null;
            }
            StringBuilder sb = new StringBuilder("FREQ=").append(FREQS[entity.getFreqType()]);
            if (entity.getInterval() > 1) {
                sb.append(";INTERVAL=").append(entity.getInterval());
            }
            if (!entity.getSelectDays().isEmpty()) {
                sb.append(entity.getFreqType() == 3 ? ";BYMONTHDAY=" : ";BYDAY=");
                sb.append(String.join(",", entity.getSelectDays()));
            }
            Date end = entity.getEndDate();
            if (entity.getEndType() == 5 && end != null) {
                sb.append(";UNTIL=").append(utcFormat().format(end));
            }
            return sb.toString();
        }
    };

    private static SimpleDateFormat utcFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    @Override
    public IcalProvider getProvider() {
        return provider;
    }
}
