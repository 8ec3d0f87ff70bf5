/*
 * Declares an empty class with no fields or methods.
 */
package com.welrirel.sc2015.cloud;

public class SCCloudAppsHelper {

}
