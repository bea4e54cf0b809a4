<?xml version="1.0" encoding="UTF-8"?>
<!-- DU metadata of the dynamic layers: all layers are described in <solution>_layers.mtd. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="mtd.xsl"/>
  <xsl:param name="layers_file_suffix" select="'_layers.mtd'"/>
</xsl:stylesheet>
