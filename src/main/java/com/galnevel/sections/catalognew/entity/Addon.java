package com.galnevel.sections.catalognew.entity;

/**
 * An add-on group of an item. It has the shape of an option group, but the user may pick any
 * number of its choices.
 */
public class Addon extends Option {
}
