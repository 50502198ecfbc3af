/*
 * Pairs topic filters with QoS levels by array index for subscribing; getNames returns the same
 * array as getTopicFilters.
 */
package mqtt;

public class Subscriptions {

    public String[] topicFilters;
    public int [] qos;
    public Subscriptions(String []topicFilters, int[] qos){
        this.topicFilters=topicFilters;
        this.qos=qos;
    }

    public int[] getQos() {
        return qos;
    }

    public String[] getTopicFilters() {
        return topicFilters;
    }

    public String[] getNames() {
        return topicFilters;
    }
}
