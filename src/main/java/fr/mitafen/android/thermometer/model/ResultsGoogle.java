/*
 * Model of a geocoding reply with public fields; its getters read only the first result and turn
 * its string coordinates into Double values.
 */
package fr.mitafen.android.thermometer.model;

public class ResultsGoogle
{
    public Address[] results;
    public String status;

    /**
     * results must be non-empty and lat must parse as a double, or this throws.
     */
    public Double getLat()
    {
        return Double.valueOf(Double.parseDouble(this.results[0].geometry.location.lat));
    }

    public Double getLng()
    {
        return Double.valueOf(Double.parseDouble(this.results[0].geometry.location.lng));
    }

    public String getAdress()
    {
        return this.results[0].formatted_address;
    }

    public static class Address
    {
        public Geo geometry;
        public String formatted_address;

        public static class Geo
        {
            public Location location;

            public static class Location
            {
                public String lat;
                public String lng;
            }
        }
    }
}
