package com.quarador.LEAP.Base.Objects;

import java.io.Serializable;

/**
 * One cell of a RecordRow (no caller reads into a cell).
 */
public class RecordCell implements Serializable
{
}
