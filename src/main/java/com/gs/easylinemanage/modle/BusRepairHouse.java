/*
 * Declares a repair-house type with no fields beyond BaseObject.
 */
package com.gs.easylinemanage.modle;

public class BusRepairHouse extends BaseObject {
}
