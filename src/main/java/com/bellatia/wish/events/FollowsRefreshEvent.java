/*
 * Carries no data; on the event bus only its class tells it apart.
 */
package com.bellatia.wish.events;

public class FollowsRefreshEvent
{
}
