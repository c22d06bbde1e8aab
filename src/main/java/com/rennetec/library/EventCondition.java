package com.rennetec.library;

import android.content.Context;

import java.io.Serializable;

/**
 * A condition of an event on one named value: a device attribute ("Device..." names, see
 * DeviceStateProvider), or else an attribute that the host set (Attribute, then
 * TrackingAttribute). The value is compared with target as text (type 0) or as numbers (type 1)
 * by the operator: 0 equal, 1 not equal, 2 greater, 3 greater or equal, 4 less, 5 less or equal.
 * A missing value meets no condition.
 */
public class EventCondition implements Serializable {
    String name;
    private final int type;
    private final int operator;
    private final String target;
    private final int weighting;
    private final boolean required;

    public EventCondition(String name, int type, int operator, String target, int weighting, boolean required) {
        this.name = name;
        this.type = type;
        this.operator = operator;
        this.target = target;
        this.weighting = weighting;
        this.required = required;
    }

    /**
     * A met condition adds its weighting to the event's score. An unmet one adds 0, or rules the
     * event out (-1) when it is required.
     */
    public int evaluate(Context context, String name) {
        if (isMet(getValue(context, name))) {
            return weighting;
        }
        return required ? -1 : 0;
    }

    private String getValue(Context context, String name) {
        DeviceStateProvider device = new DeviceStateProvider(context);
        if (device.isDeviceAttribute(name)) {
            return device.getDeviceAttribute(name);
        }
        String value = Attribute.getInstance(context).getAttributeValue(name);
        return value != null ? value : TrackingAttribute.getInstance(context).getAttributeValue(name);
    }

    private boolean isMet(String value) {
        if (value == null || target == null) {
            return false;
        }
        int order;
        if (type == 1) {
            try {
                order = Double.compare(Double.parseDouble(value.trim()), Double.parseDouble(target.trim()));
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            order = value.compareTo(target);
        }
        switch (operator) {
            case 0:
                return order == 0;
            case 1:
                return order != 0;
            case 2:
                return order > 0;
            case 3:
                return order >= 0;
            case 4:
                return order < 0;
            case 5:
                return order <= 0;
            default:
                return false;
        }
    }
}
