package ch.fhz.cm.er.cerd;

import ch.randelshofer.draw.SlantedLiner;

/**
 * The liner that CERFactory stores as "GERLiner". Nothing sets it; a stored document that names
 * it gets the plain slanted liner.
 */
public class CERConnectionLiner extends SlantedLiner {
}
