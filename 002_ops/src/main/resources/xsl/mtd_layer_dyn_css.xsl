<?xml version="1.0" encoding="UTF-8"?>
<!-- Metadata of one dynamic layer, CSS variant: the page is <solution>_css.xhtml. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="mtd_layer_dyn.xsl"/>
  <xsl:param name="page_suffix" select="'_css.xhtml'"/>
</xsl:stylesheet>
