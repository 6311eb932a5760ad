/*
 * A checklist template with a name and a list of task names.
 */
package com.belrazo.binder.model.entity;

import java.util.ArrayList;
import java.util.List;

public class ChecklistTemplate extends EntityBase {
    public String getName() {
        return super.getProperty("name");
    }

    /** The names of the template's tasks. */
    public List<String> getTasks() {
        // A missing tasks property becomes an empty list, so callers never get null.
        List<String> tasks = super.getPropertyStringArrayValue("tasks");
        return tasks == null ? new ArrayList<String>() : tasks;
    }
}
