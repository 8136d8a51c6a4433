package com.example.intelligenceUptownBase.monitor.newtask;

/** A task of the camera module, followed through a TaskListener. No screen runs one. */
public abstract class GenericTask {
}
