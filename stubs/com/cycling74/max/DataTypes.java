package com.cycling74.max;

/** Stand-in for Max's inlet and outlet types. */
public interface DataTypes {
	int ALL = 0;
}
