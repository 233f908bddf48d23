/*
 * Presents one challenge payload's fields to the UI and falls back to AdModel for every other key,
 * so the same screen can also show an ad set through setAd. The challenge must be non-null, since
 * each challenge key dereferences it.
 */
package mobi.garleren.client.model;

import mobi.garleren.client.core.AppCore;
import mobi.garleren.client.model2.Payload;

public final class ChallengeProperties extends AdModel {
    
    private Payload challenge;

    public ChallengeProperties(Payload challenge) {
        this.challenge = challenge;
    }

    public Object getValue(String name) {
        if ("challenge.id".equals(name)) {
            return challenge.id;
        } else if ("challenge.title".equals(name)) {
            return challenge.title;
        } else if ("challenge.description".equals(name)) {
            return challenge.description;
        } else if ("max.points.text".equals(name)) {
            return "points: "+challenge.points;
        } else if ("requires.location.text".equals(name)) {
            // Returns null rather than text when no location is needed.
            if (challenge.requiresLocation) return "requires GPS location";
            return null;
        } else if ("challenge.creator.name".equals(name)) {
            return challenge.creator.text;
        } else if ("gps.on".equals(name)) {
            return AppCore.getSettings().isTrue("lbs.alwayson")+"";
        }
        
        return super.getValue(name);
    }

}
