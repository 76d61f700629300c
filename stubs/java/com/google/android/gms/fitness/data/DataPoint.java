// Stand-in for Play Services' fitness DataPoint: one field's value.
package com.google.android.gms.fitness.data;

public final class DataPoint {

    private final Field field;
    private final Value value;

    public DataPoint(Field field, int value) {
        this.field = field;
        this.value = new Value(value);
    }

    public Value getValue(Field field) {
        if (field != this.field) {
            throw new IllegalArgumentException("No value for field " + field.getName());
        }
        return value;
    }
}
