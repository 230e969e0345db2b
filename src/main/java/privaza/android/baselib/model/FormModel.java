/*
 * getFields returns the live list, which starts empty, so changes a caller makes to it change the
 * form. Fields keep their list order.
 */
package privaza.android.baselib.model;

import java.util.ArrayList;

/**
 * A form of a form page: its id (the key of the server's answer) and its fields.
 */
public class FormModel {
    private String id;
    private ArrayList<Field> fields = new ArrayList<>();

    public String getId() { return id; }
    public ArrayList<Field> getFields() { return fields; }

    /** One input: the name it is sent under and its label. */
    public static class Field {
        /**
         * There are no setters, so name and label are set only by whatever fills the object.
         */
        private String name;
        private String label;

        public String getName() { return name; }
        public String getLabel() { return label; }
    }
}
