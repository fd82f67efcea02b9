/*
 * Plain holder for a server reply, with no setters and no constructor logic, so its fields are
 * filled only from outside by reflection; the getters return them unchanged.
 */
package fr.mitafen.android.thermometer.model;

/**
 * The weather server's answer, read by Gson.
 */
public class TemperatureResponse
{
    private String status;
    private int[] load;
    private float kelvin;
    private float london2012;

    public String getStatus()
    {
        return this.status;
    }

    public int[] getLoad()
    {
        // The stored array itself is returned, so changing its elements changes this response.
        return this.load;
    }

    public float getKelvin()
    {
        return this.kelvin;
    }

    public float getLondon2012()
    {
        return this.london2012;
    }
}
