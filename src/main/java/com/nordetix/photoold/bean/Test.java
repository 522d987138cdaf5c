/*
 * Empty class with no fields, constructors of its own or methods.
 */
package com.nordetix.photoold.bean;

public class Test {

}
