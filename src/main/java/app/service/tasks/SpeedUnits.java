package app.service.tasks;

/**
 * In each array index 0 is the metric unit and index 1 the imperial one.
 */
public interface SpeedUnits {
    double[] speedFactors = {3.6, 2.23693629};       // m/s → km/h or mph
    double[] distanceFactors = {0.001, 0.000621371192}; // m → km or miles

    // speed presets: km/h, mph, then a scaled value
    double[] limitSet60 = {60.0, 37.0, 8.227152E05};
    double[] limitSet100 = {100.0, 62.0, 1.371192E06};
    double[] limitSet150 = {150.0, 93.0, 2.056788E06};
}
