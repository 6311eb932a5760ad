/*
 * Builds and shows a date-picker dialog around a MaterialCalendarView. The Builder only stores
 * settings; each show call creates a new calendar view and dialog from them. A selection decorator
 * tracks the picked day through the date listener. OK reports the picked day, and then the
 * caller's own button listener runs. The neutral button reports no date.
 */
package com.belrazo.mepsdk.widget.mxdatepicker;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar in a dialog for picking a date, with today and the picked day marked in the
 * accent color. OK reports the picked date; the neutral button (such as Clear) reports no date.
 */
public class MXDatePickerDialog {

    public interface OnMXDateSetListener {
        /**
         * dateSet is false when the neutral button was pressed.
         */
        void onDateSet(int year, int monthOfYear, int dayOfMonth, boolean dateSet);
    }

    /**
     * Every setter returns the builder for chaining; settings that are never set stay null or 0.
     */
    public static class Builder {
        private final Context context;
        /**
         * Picks a single day unless another selection mode is set.
         */
        private int selectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE;
        /**
         * 0 when never set; used for both the selection color and the selection decorator.
         */
        private int accentColor;
        private String title;
        private String positiveText;
        private String negativeText;
        private String neutralText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        /**
         * Null means there is no earliest selectable date.
         */
        private Calendar minDate;
        private Calendar selectedDate;
        private OnMXDateSetListener dateSetListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setSelectionMode(int selectionMode) {
            this.selectionMode = selectionMode;
            return this;
        }

        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setMXTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMXPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setMXNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        /**
         * A null text leaves the neutral button out.
         */
        public Builder setMXNeutralButton(String text, DialogInterface.OnClickListener listener) {
            neutralText = text;
            neutralListener = listener;
            return this;
        }

        public Builder setMinDate(Calendar minDate) {
            this.minDate = minDate;
            return this;
        }

        public Builder setSelectedDate(Calendar selectedDate) {
            this.selectedDate = selectedDate;
            return this;
        }

        public Builder setOnMXDateSetListener(OnMXDateSetListener listener) {
            dateSetListener = listener;
            return this;
        }

        public AlertDialog show() {
            final MaterialCalendarView calendarView = new MaterialCalendarView(context);
            calendarView.setSelectionMode(selectionMode);
            calendarView.setSelectionColor(accentColor);
            if (minDate != null) {
                // The minimum date takes effect only once the state edit is committed.
                calendarView.state().edit().setMinimumDate(minDate).commit();
            }
            List<CalendarDay> selectedDays = new ArrayList<>();
            if (selectedDate != null) {
                // Selects the day and also moves the visible month to it.
                calendarView.setSelectedDate(selectedDate);
                calendarView.setCurrentDate(selectedDate);
                selectedDays.add(CalendarDay.from(selectedDate));
            }
            // Starts with the preselected day, or with none.
            final SelectedStartDayDecorator selectedDecorator = new SelectedStartDayDecorator(context, selectedDays, accentColor);
            calendarView.addDecorators(new ToDayDecorator(context, new ArrayList<CalendarDay>()), selectedDecorator);
            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    // The decorator is updated first and then redrawn, or the old marking would
                    // stay on screen.
                    selectedDecorator.onDateSelected(widget, date, selected);
                    widget.invalidateDecorators();
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setView(calendarView);
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With no day picked the date listener is skipped, but positiveListener still
                    // runs.
                    CalendarDay day = calendarView.getSelectedDate();
                    if (day != null && dateSetListener != null) {
                        dateSetListener.onDateSet(day.getYear(), day.getMonth(), day.getDay(), true);
                    }
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, which);
                    }
                }
            });
            // The negative button reports no date at all.
            builder.setNegativeButton(negativeText, negativeListener);
            if (neutralText != null) {
                builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dateSetListener != null) {
                            // The zeros are not a date; dateSet false tells the listener that the
                            // date was cleared.
                            dateSetListener.onDateSet(0, 0, 0, false);
                        }
                        // The date listener always runs before the caller's own button listener.
                        if (neutralListener != null) {
                            neutralListener.onClick(dialog, which);
                        }
                    }
                });
            }
            // Creates and shows the dialog and returns it, so the caller can dismiss it.
            return builder.show();
        }
    }
}
