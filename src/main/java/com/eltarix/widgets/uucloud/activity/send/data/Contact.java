/*
 * Serializable contact entry holding a display name, a phone number and a selected flag; two
 * contacts are equal when their numbers are equal, which list lookups such as contains and remove
 * in ContactAdapter rely on.
 */
package com.eltarix.widgets.uucloud.activity.send.data;

import java.io.Serializable;

public class Contact implements Serializable {

    private String name; // 표시 이름
    private String number; // 전화 번호

    /**
     * In ContactAdapter this flag sends a contact to the separate new-contact section and shows
     * its number in place of a name.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Contact) {
            Contact another = (Contact) o;
            return this.getNumber().equals(another.getNumber());
        }
        return super.equals(o);
    }

}
